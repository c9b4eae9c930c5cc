/*
 * One recorded LLM call: saveSuccess sets only response, while saveFailure sets error and may set
 * rawResponse.
 */
package pipes.testkit

import pipes.core.{PipelineError}
import pipes.llm.{LlmRequest, LlmResponse}
import pipes.core.types.{FlowId, StepId}
import java.time.Instant

final case class StoredLlmCall(
    flowId: FlowId,
    stepId: StepId,
    request: LlmRequest,
    response: Option[LlmResponse],
    error: Option[PipelineError],
    rawResponse: Option[String],
    timestamp: Instant
)
