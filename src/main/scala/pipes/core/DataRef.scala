package pipes.core

/** Where a step's data is stored. */
enum DataRef:
  case LocalPath(path: String)
  case Remote(uri: String)
