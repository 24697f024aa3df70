package network;

import Z3.N_2;
import Z3.V_2;
import Z3.d;
import Z3.i_2;
import Z3.m_2;
import Z3.z_2;

import com.google.gson.internal.Excluder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import app.codec.DataCodec;

public final class RetrofitProvider {

    /**
     * Double-checked locking: the volatile read skips the lock once the field is built, and the
     * recheck under the lock means getRetrofit calls buildRetrofit at most once per provider.
     */
    public final V_2 getRetrofit() {
        V_2 current = this.retrofit;
        if (current == null) {
            synchronized (this) {
                current = this.retrofit;
                if (current == null) {
                    current = buildRetrofit();
                    this.retrofit = current;
                }
            }
        }
        return current;
    }

    public final V_2 buildRetrofit() {
        N_2 platform = N_2.c;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        // The client is lazily built the same way and reused by later builds. Locking this again
        // is reentrant when reached from getRetrofit.
        OkHttpClient client = this.httpClient;
        if (client == null) {
            synchronized (this) {
                client = this.httpClient;
                if (client == null) {
                    OkHttpClient.Builder b = new OkHttpClient.Builder();
                    TimeUnit unit = TimeUnit.SECONDS;
                    // Connect, write and read each time out after 20 seconds.
                    b.connectTimeout(20L, unit);
                    b.writeTimeout(20L, unit);
                    b.readTimeout(20L, unit);
                    b.retryOnConnectionFailure(true);
                    b.addInterceptor(new LoggingInterceptor());
                    client = b.build();
                    this.httpClient = client;
                }
            }
        }
        Objects.requireNonNull(client, "client == null");

        // Gson instance with default settings and no extra type adapters.
        Excluder excluder = Excluder.i;
        HashMap instanceCreators = new HashMap<>();
        ArrayList typeAdapterFactories = new ArrayList<>();
        ArrayList hierarchyFactories = new ArrayList<>();
        // Both lists are empty, so capacity is 0 + 0 + 3 = 3 and factories stays empty after the
        // reversals.
        int size = typeAdapterFactories.size();
        int capacity = hierarchyFactories.size() + size + 3;
        ArrayList factories = new ArrayList<>(capacity);
        factories.addAll(typeAdapterFactories);
        Collections.reverse(factories);
        ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        factories.addAll(reversedHierarchy);
        boolean sqlFlag = com.google.gson.internal.sql.a_2.a;
        com.google.gson.h_2 gson = new com.google.gson.h_2(excluder, instanceCreators, factories);
        converterFactories.add(new a4.a_2(gson));

        HttpUrl url = HttpUrl.get(BASE);
        Objects.requireNonNull(url, "baseUrl == null");
        List<String> segments = url.pathSegments();
        // A base URL must end in "/", which gives an empty last path segment. BASE normalizes to
        // path "/" with segments [""], so it passes.
        if (!"".equals(segments.get(segments.size() - 1))) {
            String message = "baseUrl must end in /: " + url;
            throw new IllegalArgumentException(message);
        }

        Executor executor = platform.a();
        ArrayList adapters = new ArrayList<>(callAdapterFactories);
        m_2 executorFactory = new m_2(executor);
        adapters.addAll(platform.a ? Arrays.asList(new d[]{i_2.a, executorFactory}) : Collections.singletonList(executorFactory));
        // One built-in converter plus one configured converter, plus one more when platform.a: 3,
        // otherwise 2.
        int converterCount = converterFactories.size() + 1 + (platform.a ? 1 : 0);
        ArrayList converters = new ArrayList<>(converterCount);
        Z3.b_2 builtIn = new Z3.b_2();
        builtIn.a = true;
        // Order is the built-in converter, then converterFactories, then z_2.a when platform.a.
        converters.add(builtIn);
        converters.addAll(converterFactories);
        converters.addAll(platform.a ? Collections.singletonList(z_2.a) : Collections.emptyList());
        // These are unmodifiable views over local lists that nothing else references, so they
        // cannot change after return.
        List converterList = Collections.unmodifiableList(converters);
        List adapterList = Collections.unmodifiableList(adapters);
        return new V_2(client, url, converterList, adapterList);
    }

    public volatile V_2 retrofit;

    public volatile OkHttpClient httpClient;
    private static final String BASE = "https://api.example";
    public static final DataCodec LOCK = new DataCodec(1);

    public static volatile RetrofitProvider INSTANCE;
}
