/*
 * Checks that InMemoryLlmCallStore keeps each saved call as a StoredLlmCall in the order it was
 * saved. A success should hold the response and leave error and raw text empty, and a failure the
 * reverse. getForFlow should keep only one flow's calls in the same order, and clear should empty
 * the store.
 */
package pipes.testkit

import cats.effect.unsafe.implicits.global
import org.junit.Assert.*
import org.junit.Test
import pipes.core.PipelineError
import pipes.core.types.{FlowId, StepId}
import pipes.llm.{LlmRequest, LlmResponse}
import java.time.Instant

class InMemoryLlmCallStoreTest:
  @Test def recordsCallsInOrderAndByFlow(): Unit =
    // create is an IO, so running it yields the store.
    val store = InMemoryLlmCallStore.create.unsafeRunSync()
    val (f1, f2, step, at, request) = (FlowId("f1"), FlowId("f2"), StepId("s"), Instant.EPOCH, LlmRequest("m", "p"))
    store.saveSuccess(f1, step, request, LlmResponse("ok"), at).unsafeRunSync()
    store.saveFailure(f1, step, request, PipelineError("bad"), Some("raw"), at).unsafeRunSync()
    store.saveSuccess(f2, step, request, LlmResponse("ok2"), at).unsafeRunSync()
    // The StoredLlmCall fields are flow, step, request, response, error, raw response and
    // timestamp.
    val forF1 = List(
      StoredLlmCall(f1, step, request, Some(LlmResponse("ok")), None, None, at),
      StoredLlmCall(f1, step, request, None, Some(PipelineError("bad")), Some("raw"), at)
    )
    assertEquals(forF1 :+ StoredLlmCall(f2, step, request, Some(LlmResponse("ok2")), None, None, at), store.getAll.unsafeRunSync())
    // A freshly built FlowId("f1") matches because the opaque type compares as its underlying
    // String.
    assertEquals(forF1, store.getForFlow(FlowId("f1")).unsafeRunSync())
    store.clear().unsafeRunSync()
    assertEquals(Nil, store.getAll.unsafeRunSync())
