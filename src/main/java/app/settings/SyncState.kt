package app.settings

/** A state SwitchMapCombine's last kind wraps (an unidentified library internal). */
abstract class SyncState
