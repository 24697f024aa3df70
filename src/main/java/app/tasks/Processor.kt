/*
 * A single-method callback that receives one Item at a time.
 */
package app.tasks

/** The receiver of BackgroundTask's last kind (an unidentified library lambda): handles one item. */
interface Processor {
    fun process(item: Item)
}
