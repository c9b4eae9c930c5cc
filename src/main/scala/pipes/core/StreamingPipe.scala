package pipes.core

import cats.effect.IO
import pipes.core.types.{FlowId, StepId}

/** One step of a flow: turns an input into a PipeResult. */
trait StreamingPipe[I, O]:
  def stepId: StepId
  def process(flowId: FlowId, input: I): IO[PipeResult[O]]
