package sending

/** A transport whose pending events are to be sent at once (datatransport's ForcedSender keeps it private). */
class ForcedSender(@JvmField val transport: Any?)
