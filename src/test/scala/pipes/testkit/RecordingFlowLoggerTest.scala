/*
 * Checks that RecordingFlowLogger keeps events in the order they were logged, and that the queries
 * by flow and by event kind filter without reordering; clear leaves no events.
 */
package pipes.testkit

import cats.effect.unsafe.implicits.global
import io.circe.Json
import org.junit.Assert.*
import org.junit.Test
import pipes.core.{EventName, FlowLogEvent}
import pipes.core.types.{FlowId, StepId}

class RecordingFlowLoggerTest:
  @Test def recordsAndFilters(): Unit =
    val logger = RecordingFlowLogger.create.unsafeRunSync()
    val (step, input) = (StepId("s"), Json.fromInt(1))
    val started1 = FlowLogEvent.stepStarted(FlowId("f1"), step, input)
    val started2 = FlowLogEvent.stepStarted(FlowId("f2"), step, input)
    val empty1 = FlowLogEvent.stepEmpty(FlowId("f1"), step, "none", input)
    // Each log call is run at once, so the recorded order is started1, started2, empty1.
    List(started1, started2, empty1).foreach(logger.log(_).unsafeRunSync())
    assertEquals(List(started1, started2, empty1), logger.getEvents.unsafeRunSync())
    // The f2 event is dropped, and the two f1 events keep their relative order.
    assertEquals(List(started1, empty1), logger.getEventsForFlow(FlowId("f1")).unsafeRunSync())
    assertEquals(List(empty1), logger.getEventsByType(EventName.StepEmpty).unsafeRunSync())
    logger.clear().unsafeRunSync()
    assertEquals(Nil, logger.getEvents.unsafeRunSync())
