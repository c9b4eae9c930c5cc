package pipes.core

/** The outcome of one pipe run: an output, nothing (with the reason), or an error. */
enum PipeResult[+O]:
  case Success(output: O, metadata: Map[String, String] = Map.empty)
  case Empty(reason: String, metadata: Map[String, String] = Map.empty)
  case Failure(error: PipelineError)
