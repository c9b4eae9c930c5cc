/*
 * Records each LLM call as a StoredLlmCall appended to a list held in a cats-effect Ref, so tests
 * can read the calls back in the order they were saved. Successes fill response and leave error
 * and raw text empty; failures fill error and the optional raw response instead. The constructor
 * is private, and create builds an instance with an empty list.
 */
package pipes.testkit

import cats.effect.{IO, Ref}
import pipes.core.{LlmCallStore, PipelineError}
import pipes.llm.{LlmRequest, LlmResponse}
import pipes.core.types.{FlowId, StepId}
import java.time.Instant

/** In-memory LlmCallStore for testing. Records all LLM calls for verification.
  */
class InMemoryLlmCallStore private (ref: Ref[IO, List[StoredLlmCall]]) extends LlmCallStore:

  def saveSuccess(
      flowId: FlowId,
      stepId: StepId,
      request: LlmRequest,
      response: LlmResponse,
      timestamp: Instant
  ): IO[Unit] =
    ref.update(_ :+ StoredLlmCall(flowId, stepId, request, Some(response), None, None, timestamp))

  def saveFailure(
      flowId: FlowId,
      stepId: StepId,
      request: LlmRequest,
      error: PipelineError,
      rawResponse: Option[String],
      timestamp: Instant
  ): IO[Unit] =
    ref.update(_ :+ StoredLlmCall(flowId, stepId, request, None, Some(error), rawResponse, timestamp))

  /** Get all recorded calls. */
  def getAll: IO[List[StoredLlmCall]] = ref.get

  /** Get calls for a specific flow. */
  def getForFlow(flowId: FlowId): IO[List[StoredLlmCall]] =
    // Flows are matched by their underlying value, not by comparing the FlowId instances.
    ref.get.map(_.filter(call => FlowId.value(call.flowId) == FlowId.value(flowId)))

  /** Clear all recorded calls. */
  def clear(): IO[Unit] = ref.set(Nil)

object InMemoryLlmCallStore:
  def create: IO[InMemoryLlmCallStore] =
    Ref.of[IO, List[StoredLlmCall]](Nil).map(new InMemoryLlmCallStore(_))
