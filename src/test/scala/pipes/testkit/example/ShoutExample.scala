package pipes.testkit.example

import cats.effect.IO
import cats.effect.unsafe.implicits.global
import cats.syntax.all.*
import pipes.core.{PipeResult, StreamingPipe}
import pipes.core.types.{FlowId, StepId}
import pipes.testkit.TestHarness

/** Example: runs each command-line input through a small pipe with TestHarness, prints each
  * PipeResult, then the events that the harness's logger recorded. A blank input is turned away
  * as Empty.
  */
object ShoutPipe extends StreamingPipe[String, String]:
  val stepId: StepId = StepId("shout")

  def process(flowId: FlowId, input: String): IO[PipeResult[String]] =
    IO.pure(if input.isBlank then PipeResult.Empty("blank input") else PipeResult.Success(input.toUpperCase))

@main def shoutExample(inputs: String*): Unit =
  (for {
    harness <- TestHarness.create(ShoutPipe)
    _       <- inputs.toList.traverse_(input => harness.run(input).flatMap(r => IO.println(s"'$input' -> $r")))
    events  <- harness.logger.getEvents
    _       <- events.traverse_(IO.println)
  } yield ()).unsafeRunSync()
