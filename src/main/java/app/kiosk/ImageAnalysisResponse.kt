package app.kiosk

/** The server's analysis of an uploaded picture (AnalysisJob): what it sees, in a sentence. */
class ImageAnalysisResponse(val description: String)
