/*
 * Keeps step outputs as compact JSON strings in a concurrent map keyed by path. write encodes a
 * value under flowId/stepId.json and returns a LocalPath ref to it. read accepts only such refs,
 * looks up the path and decodes it, failing on a missing key or on JSON that does not decode. A
 * second write for the same flow and step replaces the first.
 */
package pipes.testkit

import cats.effect.IO
import io.circe.{Decoder, Encoder}
import io.circe.parser.decode
import io.circe.syntax._
import pipes.core.{DataRef, DataStore}
import pipes.core.types.{FlowId, StepId}

import scala.jdk.CollectionConverters._
import java.util.concurrent.ConcurrentHashMap

/** In-memory DataStore for testing. Stores JSON strings keyed by path.
  */
class InMemoryDataStore extends DataStore:
  private val store = new ConcurrentHashMap[String, String]()

  def read[A: Decoder](ref: DataRef): IO[A] = ref match
    case DataRef.LocalPath(path) =>
      // The map returns null for an absent key, so Option turns that into None and the
      // missing-data error.
      IO.delay(Option(store.get(path))).flatMap {
        case Some(json) =>
          IO.fromEither(decode[A](json)).adaptError { case e =>
            new RuntimeException(s"Failed to decode $path: ${e.getMessage}")
          }
        case None =>
          IO.raiseError(new NoSuchElementException(s"No data at $path"))
      }
    case other =>
      IO.raiseError(new UnsupportedOperationException(s"InMemoryDataStore only supports LocalPath, got $other"))

  def write[A: Encoder](flowId: FlowId, stepId: StepId, data: A): IO[DataRef] =
    val path = s"${FlowId.value(flowId)}/${StepId.value(stepId)}.json"
    IO.delay {
      store.put(path, data.asJson.noSpaces)
      DataRef.LocalPath(path)
    }

  /** Get all stored data (for test verification). */
  def getAll: IO[Map[String, String]] =
    IO.delay(store.asScala.toMap)

  /** Clear all stored data. */
  def clear(): IO[Unit] =
    IO.delay(store.clear())
