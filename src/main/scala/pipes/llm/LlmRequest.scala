package pipes.llm

/** A request sent to a model. */
final case class LlmRequest(model: String, prompt: String)
