package pipes.core.types

import java.util.UUID

/** Identifies one run of a flow. */
opaque type FlowId = String

object FlowId:
  def apply(value: String): FlowId = value

  /** A new random id. */
  def generate: FlowId = UUID.randomUUID().toString

  extension (id: FlowId) def value: String = id
