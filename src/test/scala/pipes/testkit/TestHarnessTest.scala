/*
 * Checks that TestHarness runs a pipe and logs a StepStarted event, then one outcome event, each
 * carrying the input as JSON. run should make a fresh flow id on each call, while runWithFlow uses
 * the id it is given. LengthPipe covers all three PipeResult cases.
 */
package pipes.testkit

import cats.effect.IO
import cats.effect.unsafe.implicits.global
import io.circe.Json
import org.junit.Assert.*
import org.junit.Test
import pipes.core.*
import pipes.core.types.{FlowId, StepId}

class TestHarnessTest:
  val step = StepId("len")

  /** Success with the input's length, Empty for "", Failure for "!". */
  object LengthPipe extends StreamingPipe[String, Int]:
    val stepId = step
    def process(flowId: FlowId, input: String): IO[PipeResult[Int]] = IO.pure(input match
      case ""  => PipeResult.Empty("empty")
      case "!" => PipeResult.Failure(PipelineError("bang"))
      case s   => PipeResult.Success(s.length))

  @Test def runLogsStartThenCompletion(): Unit =
    val harness = TestHarness.create(LengthPipe).unsafeRunSync()
    assertEquals(PipeResult.Success(3), harness.run("abc").unsafeRunSync())
    harness.run("de").unsafeRunSync()
    // Two runs give four events: the start and completion of "abc", then of "de". @unchecked
    // silences the warning for this non-exhaustive pattern, which throws a MatchError if the count
    // differs.
    val List(started, completed, next, _) = harness.logger.getEvents.unsafeRunSync(): @unchecked
    val flow = started.flowId
    val abc = Json.fromString("abc")
    assertEquals(FlowLogEvent(flow, step, EventName.StepStarted, abc), started)
    // The duration is taken from the event itself because it depends on timing, so only its being
    // non-negative is checked.
    val ms = completed.durationMs
    assertTrue(ms.exists(_ >= 0))
    assertEquals(FlowLogEvent(flow, step, EventName.StepCompleted, abc, Some(Json.fromInt(3)), ms), completed)
    // next is the start of the second run, and its different flow id shows that run creates a new
    // id on each call.
    assertNotEquals(flow, next.flowId)

  @Test def emptyAndFailureAreLogged(): Unit =
    val harness = TestHarness.create(LengthPipe).unsafeRunSync()
    val flow = FlowId("given")
    assertEquals(PipeResult.Empty("empty"), harness.runWithFlow(flow, "").unsafeRunSync())
    assertEquals(PipeResult.Failure(PipelineError("bang")), harness.runWithFlow(flow, "!").unsafeRunSync())
    // Both runs share the flow "given", giving start, empty, start, failed.
    val List(_, empty, _, failed) = harness.logger.getEventsForFlow(flow).unsafeRunSync(): @unchecked
    // The reason comes from PipeResult.Empty, and output and duration stay None.
    assertEquals(FlowLogEvent(flow, step, EventName.StepEmpty, Json.fromString(""), reason = Some("empty")), empty)
    val error = Some(PipelineError("bang"))
    assertEquals(FlowLogEvent(flow, step, EventName.StepFailed, Json.fromString("!"), error = error), failed)
