package app.kiosk

import java.io.File

suspend fun analyzeRequest(
    owner: ChatViewModel,
    request: Pair<String, String>,
    audioFile: File,
) {
    // Both the state value and setState are updated, stepping through CAPTURING to ANALYZING
    // before upload.
    owner.state.value = AssistantState.CAPTURING
    owner.setState(AssistantState.CAPTURING)
    owner.state.value = AssistantState.ANALYZING
    owner.setState(AssistantState.ANALYZING)

    val result = owner.apiClient.uploadFile<AnalyzeMusicResponse>(AppConstants.BASE_URL, request.first, request.second, audioFile)
    result.onSuccess { response ->
        owner.analysisResult.value = response
    }
    // On failure the message is stored and the state becomes ERROR.
    val err: Throwable? = result.exceptionOrNull()
    if (err != null) {
        owner.errorState.set(err.message)
        owner.state.value = AssistantState.ERROR
        owner.setState(AssistantState.ERROR)
    }
    // The recording is deleted after the returned result, whether it succeeded or failed.
    audioFile.delete()
}
