package pipes.testkit

import cats.effect.IO
import io.circe.Encoder
import io.circe.syntax.*
import pipes.core.*
import pipes.core.types.FlowId

/** Test wrapper for pipes with introspection.
  *
  * Run pipes in isolation, inspect logs and data store contents.
  */
class TestHarness[I: Encoder, O: Encoder](
    pipe: StreamingPipe[I, O],
    val dataStore: InMemoryDataStore = InMemoryDataStore(),
    val logger: RecordingFlowLogger
) {

  /** Run the pipe with test defaults (generated flow ID) */
  def run(input: I): IO[PipeResult[O]] =
    runWithFlow(FlowId.generate, input)

  /** Run the pipe with a specific flow ID */
  def runWithFlow(flowId: FlowId, input: I): IO[PipeResult[O]] =
    // Encoded once so the start event and the outcome event carry the same input JSON.
    val inputJson = input.asJson
    for {
      _     <- logger.log(FlowLogEvent.stepStarted(flowId, pipe.stepId, inputJson))
      // The clock starts after the start event is logged, so only process counts toward the
      // duration.
      start <- IO.monotonic
      result <- pipe.process(flowId, input)
      end <- IO.monotonic
      durationMs = (end - start).toMillis
      // Only Success records the duration. An error raised by process, rather than returned as
      // Failure, skips this logging.
      _ <- result match {
        case PipeResult.Success(output, _) =>
          logger.log(FlowLogEvent.stepCompleted(flowId, pipe.stepId, durationMs, inputJson, output.asJson))
        case PipeResult.Empty(reason, _) =>
          logger.log(FlowLogEvent.stepEmpty(flowId, pipe.stepId, reason, inputJson))
        case PipeResult.Failure(error) =>
          logger.log(FlowLogEvent.stepFailed(flowId, pipe.stepId, error, inputJson))
      }
    } yield result

}

object TestHarness {

  /** Create a test harness with in-memory data store and recording logger */
  def create[I: Encoder, O: Encoder](pipe: StreamingPipe[I, O]): IO[TestHarness[I, O]] =
    for {
      // The data store falls back to its default, a new InMemoryDataStore.
      logger <- RecordingFlowLogger.create
    } yield TestHarness[I, O](
      pipe = pipe,
      logger = logger
    )

}
