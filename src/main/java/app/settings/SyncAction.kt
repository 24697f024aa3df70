package app.settings

import app.coroutines2.SyncEmitter

/** What SwitchMapCombine's last kind emits: its emitter paired with the state it received. */
class SyncAction(val emitter: SyncEmitter, val state: SyncState)
