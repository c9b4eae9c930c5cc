package pipes.core

/** The kinds of step event. */
enum EventName:
  case StepStarted, StepCompleted, StepEmpty, StepFailed
