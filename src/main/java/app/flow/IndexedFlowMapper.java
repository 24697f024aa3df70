/*
 * Flow that forwards everything from an upstream flow through a MappedFlowCollector whose code is
 * chosen from index. Collecting it wraps the downstream collector once and delegates the entire
 * collection to upstream, so each collect call builds a new wrapper and no state is kept between
 * collections.
 */
package app.flow;

import app.datastore.MappedFlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class IndexedFlowMapper implements Flow {
    /**
     * Picks the code given to MappedFlowCollector: indexes 0 to 7 map to index + 1, and any other
     * value maps to 9.
     */
    public final int index;
    /**
     * Source flow; it is collected afresh on every collect call, never cached here.
     */
    public final Flow upstream;

    public IndexedFlowMapper(Flow flow, int index) {
        this.index = index;
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Example: index 3 reaches case 3 and wraps the collector as
        // MappedFlowCollector(collector, 4); index 8, 12 or -1 all fall to default and get code 9.
        switch (this.index) {
            case 0:
                Object collect = this.upstream.collect(new MappedFlowCollector(collector, 1), continuation);
                // If upstream finished without suspending, collection is complete and Unit is
                // returned; otherwise the COROUTINE_SUSPENDED marker is passed up so the caller
                // suspends too.
                if (collect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return collect;
            case 1:
                Object collect2 = this.upstream.collect(new MappedFlowCollector(collector, 2), continuation);
                if (collect2 != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return collect2;
            case 2:
                Object collect3 = this.upstream.collect(new MappedFlowCollector(collector, 3), continuation);
                if (collect3 != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return collect3;
            case 3:
                Object collect4 = this.upstream.collect(new MappedFlowCollector(collector, 4), continuation);
                if (collect4 != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return collect4;
            case 4:
                Object collect5 = this.upstream.collect(new MappedFlowCollector(collector, 5), continuation);
                if (collect5 != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return collect5;
            case 5:
                Object collect6 = this.upstream.collect(new MappedFlowCollector(collector, 6), continuation);
                if (collect6 != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return collect6;
            case 6:
                Object collect7 = this.upstream.collect(new MappedFlowCollector(collector, 7), continuation);
                if (collect7 != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return collect7;
            case 7:
                Object collect8 = this.upstream.collect(new MappedFlowCollector(collector, 8), continuation);
                if (collect8 != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return collect8;
            // Covers every index outside 0..7, negative ones included.
            default:
                Object collect9 = this.upstream.collect(new MappedFlowCollector(collector, 9), continuation);
                if (collect9 != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return collect9;
        }
    }
}
