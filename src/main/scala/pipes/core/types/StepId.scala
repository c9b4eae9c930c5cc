package pipes.core.types

/** Identifies one step (pipe) of a flow. */
opaque type StepId = String

object StepId:
  def apply(value: String): StepId = value

  extension (id: StepId) def value: String = id
