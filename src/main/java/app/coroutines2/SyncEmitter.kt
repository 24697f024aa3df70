package app.coroutines2

/** The delegate of SwitchMapCombine's last kind (an unidentified library internal). */
abstract class SyncEmitter
