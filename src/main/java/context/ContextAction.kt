package context

import android.content.Context

object ContextAction: Function1<Context, Any>
{
    /**
     * The context is ignored; the result is always read from v3.q_2.d.
     */
    override fun invoke(context: Context): Any { return emptyList<Any>() }
}
