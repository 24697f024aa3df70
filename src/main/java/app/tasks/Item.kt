package app.tasks

/** The work item BackgroundTask's last kind hands to its [Processor]. */
abstract class Item
