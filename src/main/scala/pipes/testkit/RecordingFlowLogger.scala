/*
 * Appends each logged FlowLogEvent, in arrival order, to a list held in a Ref, which tests can
 * read whole or filtered by flow value or event name. The constructor is private, and create
 * starts the logger with an empty list.
 */
package pipes.testkit

import cats.effect.{IO, Ref}
import pipes.core.types.FlowId
import pipes.core.{EventName, FlowLogEvent, FlowLogger}

/** A FlowLogger that records events for later assertion in tests.
  */
class RecordingFlowLogger private (eventsRef: Ref[IO, List[FlowLogEvent]]) extends FlowLogger {

  def log(event: FlowLogEvent): IO[Unit] =
    eventsRef.update(_ :+ event)

  def getEvents: IO[List[FlowLogEvent]] =
    eventsRef.get

  def getEventsForFlow(flowId: FlowId): IO[List[FlowLogEvent]] =
    eventsRef.get.map(_.filter(_.flowId.value == flowId.value))

  def getEventsByType(eventType: EventName): IO[List[FlowLogEvent]] =
    eventsRef.get.map(_.filter(_.event == eventType))

  def clear(): IO[Unit] =
    eventsRef.set(Nil)
}

object RecordingFlowLogger {
  def create: IO[RecordingFlowLogger] =
    Ref.of[IO, List[FlowLogEvent]](Nil).map(new RecordingFlowLogger(_))
}
