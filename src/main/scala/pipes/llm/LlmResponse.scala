package pipes.llm

/** A model's answer. */
final case class LlmResponse(text: String)
