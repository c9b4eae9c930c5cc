/*
 * Builds the records that are handed to a FlowLogger for each step event. The companion's four
 * constructors each set the EventName and fill only the Option fields that kind carries: completed
 * events get output and duration, empty events get a reason, failed events get an error, and
 * started events get none of them.
 */
package pipes.core

import io.circe.Json
import pipes.core.types.{FlowId, StepId}

/** One event of a step. The Option fields are set only for the kinds of event that carry them. */
final case class FlowLogEvent(
    flowId: FlowId,
    stepId: StepId,
    event: EventName,
    input: Json,
    output: Option[Json] = None,
    durationMs: Option[Long] = None,
    reason: Option[String] = None,
    error: Option[PipelineError] = None
)

object FlowLogEvent:
  def stepStarted(flowId: FlowId, stepId: StepId, input: Json): FlowLogEvent =
    FlowLogEvent(flowId, stepId, EventName.StepStarted, input)

  /**
   * Parameters come in a different order from the fields, with durationMs before input, so callers
   * must pass the duration first.
   */
  def stepCompleted(flowId: FlowId, stepId: StepId, durationMs: Long, input: Json, output: Json): FlowLogEvent =
    FlowLogEvent(flowId, stepId, EventName.StepCompleted, input, output = Some(output), durationMs = Some(durationMs))

  def stepEmpty(flowId: FlowId, stepId: StepId, reason: String, input: Json): FlowLogEvent =
    FlowLogEvent(flowId, stepId, EventName.StepEmpty, input, reason = Some(reason))

  def stepFailed(flowId: FlowId, stepId: StepId, error: PipelineError, input: Json): FlowLogEvent =
    FlowLogEvent(flowId, stepId, EventName.StepFailed, input, error = Some(error))
