/*
 * Tests InMemoryDataStore through its DataStore methods plus getAll and clear. The tests expect
 * each write to be kept as JSON text under a "flowId/stepId.json" key. A returned ref should
 * decode back to the value, and a second write for the same step should replace the first. Failed
 * reads are expected to raise a different exception for a missing key, for text that will not
 * decode, and for a Remote ref.
 */
package pipes.testkit

import cats.effect.unsafe.implicits.global
import io.circe.{Decoder, Encoder}
import org.junit.Assert.*
import org.junit.Test
import pipes.core.DataRef
import pipes.core.types.{FlowId, StepId}

final case class Item(name: String, count: Int)
/**
 * The field order here, name then count, fixes the JSON text that the getAll assertion compares
 * against.
 */
given Encoder[Item] = Encoder.forProduct2("name", "count")(i => (i.name, i.count))
given Decoder[Item] = Decoder.forProduct2("name", "count")(Item.apply)

class InMemoryDataStoreTest:
  /**
   * JUnit builds a new instance of this class for each test method, so each test starts with its
   * own empty store.
   */
  val store = InMemoryDataStore()
  val flow = FlowId("f1")

  @Test def writesReadsReplacesAndClears(): Unit =
    val itemRef = store.write(flow, StepId("a"), Item("x", 2)).unsafeRunSync()
    val listRef = store.write(flow, StepId("b"), List(1, 2)).unsafeRunSync()
    assertEquals(Item("x", 2), store.read[Item](itemRef).unsafeRunSync())
    assertEquals(List(1, 2), store.read[List[Int]](listRef).unsafeRunSync())
    // Flow f1 and step a give the key "f1/a.json", and the values are compared as compact JSON
    // strings.
    assertEquals(Map("f1/a.json" -> """{"name":"x","count":2}""", "f1/b.json" -> "[1,2]"), store.getAll.unsafeRunSync())
    store.write(flow, StepId("b"), 7).unsafeRunSync()
    // listRef was returned for step b, and it now reads 7 because the second write to b replaced
    // the entry under the same key.
    assertEquals(7, store.read[Int](listRef).unsafeRunSync())
    store.clear().unsafeRunSync()
    assertEquals(Map.empty, store.getAll.unsafeRunSync())

  @Test def readErrors(): Unit =
    // attempt turns a raised error into a Left, and .get makes the test fail if the read
    // unexpectedly succeeded.
    def error(ref: DataRef) = store.read[Item](ref).attempt.unsafeRunSync().left.toOption.get
    assertEquals(classOf[NoSuchElementException], error(DataRef.LocalPath("f1/none.json")).getClass)
    // An Int stored as 5 cannot be decoded as an Item, so the read should fail with a message
    // naming the key.
    val undecodable = error(store.write(flow, StepId("n"), 5).unsafeRunSync())
    assertEquals(classOf[RuntimeException], undecodable.getClass)
    assertTrue(undecodable.getMessage.startsWith("Failed to decode f1/n.json"))
    assertEquals(classOf[UnsupportedOperationException], error(DataRef.Remote("s3://b/k")).getClass)
