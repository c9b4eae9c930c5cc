package pipes.core

/** An error that a step reports. */
final case class PipelineError(message: String)
