package pipes.core

import cats.effect.IO
import io.circe.{Decoder, Encoder}
import pipes.core.types.{FlowId, StepId}

/** Stores the data that a step writes, and reads it back through the returned ref. */
trait DataStore:
  def read[A: Decoder](ref: DataRef): IO[A]
  def write[A: Encoder](flowId: FlowId, stepId: StepId, data: A): IO[DataRef]
