package app.result

// The failed-result marker that Result and Closed build on (kotlinx's ChannelResult.Failed is internal).
open class Failure
