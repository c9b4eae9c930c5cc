package pipes.core

import cats.effect.IO

/** Receives the events of a flow's steps. */
trait FlowLogger:
  def log(event: FlowLogEvent): IO[Unit]
