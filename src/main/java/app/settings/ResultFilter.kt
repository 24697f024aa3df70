package app.settings

/** The transform CombinedFlow's last kind applies to each value. */
typealias ResultFilter = suspend (Any?) -> Any?
