/*
 * Declares where each model call a step makes is recorded, keyed by flow and step, with a
 * timestamp that the caller supplies.
 */
package pipes.core

import cats.effect.IO
import pipes.llm.{LlmRequest, LlmResponse}
import pipes.core.types.{FlowId, StepId}
import java.time.Instant

/** Records the LLM calls that steps make. */
trait LlmCallStore:
  def saveSuccess(
      flowId: FlowId,
      stepId: StepId,
      request: LlmRequest,
      response: LlmResponse,
      timestamp: Instant
  ): IO[Unit]

  /**
   * A failure has no parsed LlmResponse, so it records the error, plus the raw text when there was
   * any.
   */
  def saveFailure(
      flowId: FlowId,
      stepId: StepId,
      request: LlmRequest,
      error: PipelineError,
      rawResponse: Option[String],
      timestamp: Instant
  ): IO[Unit]
