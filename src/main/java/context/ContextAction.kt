package context

import android.content.Context

object ContextAction: Function1<Context, Any>
{
    /**
     * The context is ignored; the result is always an empty list.
     */
    override fun invoke(context: Context): Any { return emptyList<Any>() }
}
