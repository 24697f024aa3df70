/*
 * Lazily builds one Retrofit instance for the server and caches it along with the OkHttpClient it
 * uses. getRetrofit uses double-checked locking on the volatile retrofit field and calls
 * buildRetrofit only while that field is null. buildRetrofit creates or reuses httpClient in the
 * same way, adds a Gson converter, and takes the base URL from a system property, falling back to
 * BASE.
 */
package network;

import com.google.gson.Gson;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.sql.SqlTypesSupport;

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
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.codec.DataCodec;

public final class RetrofitProvider {

    public final Retrofit getRetrofit() {
        Retrofit current = this.retrofit;
        if (current == null) {
            synchronized (this) {
                // The second read under the lock means that when two threads both see null, only
                // the first one builds an instance.
                current = this.retrofit;
                if (current == null) {
                    current = buildRetrofit();
                    // Writing the volatile field publishes the fully built instance to threads
                    // that skip the lock.
                    this.retrofit = current;
                }
            }
        }
        return current;
    }

    public final Retrofit buildRetrofit() {
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        OkHttpClient client = this.httpClient;
        if (client == null) {
            synchronized (this) {
                client = this.httpClient;
                if (client == null) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    TimeUnit unit = TimeUnit.SECONDS;
                    // Connect, write and read each time out after 20 seconds, and OkHttp retries
                    // failed connections.
                    clientBuilder.connectTimeout(20L, unit);
                    clientBuilder.writeTimeout(20L, unit);
                    clientBuilder.readTimeout(20L, unit);
                    clientBuilder.retryOnConnectionFailure(true);
                    // The logging interceptor is created without a level set, so it keeps its
                    // default level.
                    clientBuilder.addInterceptor(new HttpLoggingInterceptor());
                    client = clientBuilder.build();
                    this.httpClient = client;
                }
            }
        }
        Objects.requireNonNull(client, "client == null");

        // Gson instance with default settings and no extra type adapters.
        Excluder excluder = Excluder.DEFAULT;
        HashMap instanceCreators = new HashMap<>();
        ArrayList typeAdapterFactories = new ArrayList<>();
        ArrayList hierarchyFactories = new ArrayList<>();
        int size = typeAdapterFactories.size();
        int capacity = hierarchyFactories.size() + size + 3;
        ArrayList factories = new ArrayList<>(capacity);
        factories.addAll(typeAdapterFactories);
        Collections.reverse(factories);
        ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        factories.addAll(reversedHierarchy);
        boolean sqlFlag = SqlTypesSupport.SUPPORTS_SQL_TYPES;
        Gson gson = new Gson();
        converterFactories.add(GsonConverterFactory.create(gson));

        HttpUrl url = HttpUrl.get(System.getProperty(BASE_URL_SETTING, BASE));
        Objects.requireNonNull(url, "baseUrl == null");
        List<String> segments = url.pathSegments();
        if (!"".equals(segments.get(segments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + url);
        }

        ArrayList adapters = new ArrayList<>(callAdapterFactories);
        ArrayList converters = new ArrayList<>(converterFactories.size());
        converters.addAll(converterFactories);
        List converterList = Collections.unmodifiableList(converters);
        List adapterList = Collections.unmodifiableList(adapters);
        // Retrofit's builder adds its built-in converters and call adapters around these.
        Retrofit.Builder builder = new Retrofit.Builder().client(client).baseUrl(url);
        for (Object factory : converterList) builder.addConverterFactory((Converter.Factory) factory);
        // callAdapterFactories stays empty, so this loop adds nothing and only the builder's own
        // adapters apply.
        for (Object factory : adapterList) builder.addCallAdapterFactory((CallAdapter.Factory) factory);
        return builder.build();
    }

    /**
     * Null until the first getRetrofit call, then reused for the life of this provider.
     */
    public volatile Retrofit retrofit;

    /**
     * Set once inside buildRetrofit and reused by any later build.
     */
    public volatile OkHttpClient httpClient;
    private static final String BASE = "https://api.example";
    /** The system property that sets the server's base URL; BASE when unset. */
    public static final String BASE_URL_SETTING = "vpager.base_url";
    public static final DataCodec FACTORY = new DataCodec(1);

    public static volatile RetrofitProvider INSTANCE;
}
