package app.kiosk

import java.io.File

suspend fun analyzeImage(
    owner: CompanionViewModel,
    credentials: Pair<String, String>,
    imageFile: File,
) {
    // Both the state value and onStateChanged are updated, stepping through CAPTURING to ANALYZING
    // before upload.
    owner.state.value = AssistantState.CAPTURING
    owner.onStateChanged(AssistantState.CAPTURING)
    owner.state.value = AssistantState.ANALYZING
    owner.onStateChanged(AssistantState.ANALYZING)

    val result = owner.apiClient.uploadFile<ImageAnalysisResponse>(AppConstants.BASE_URL, credentials.first, credentials.second, imageFile)
    result.onSuccess { response ->
        owner.analysisResult.value = response
        owner.state.value = AssistantState.READY
        owner.onStateChanged(AssistantState.READY)
    }
    // On failure the message is stored and the state becomes ERROR.
    val err: Throwable? = result.exceptionOrNull()
    if (err != null) {
        owner.errorMessage.value = err.message
        owner.state.value = AssistantState.ERROR
        owner.onStateChanged(AssistantState.ERROR)
    }
    // The picture is deleted after the returned result, whether it succeeded or failed.
    imageFile.delete()
}
