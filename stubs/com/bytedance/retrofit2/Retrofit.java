// Stand-in for ByteDance's retrofit fork (com.bytedance.retrofit2.Retrofit): create(Class) gives
// a proxy of an API interface whose methods, described by the annotations of
// com.bytedance.retrofit2.http, become HTTP requests sent with okhttp; JSON bodies go through
// Gson. The common parameters hook is applied where @AddCommonParam asks for it.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class Retrofit {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** Adds the app's common parameters to a URL. */
    public interface CommonParams {
        String addTo(String url);
    }

    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final CommonParams commonParams;
    private final List<CallAdapter> callAdapters;
    private final Gson gson = new Gson();

    private Retrofit(Builder builder) {
        this.baseUrl = HttpUrl.get(builder.baseUrl);
        this.client = builder.client;
        this.commonParams = builder.commonParams;
        this.callAdapters = new ArrayList<>(builder.callAdapters);
    }

    public static final class Builder {
        private String baseUrl;
        private OkHttpClient client;
        private CommonParams commonParams;
        private final List<CallAdapter> callAdapters = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder commonParams(CommonParams commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public Builder addCallAdapter(CallAdapter adapter) {
            callAdapters.add(adapter);
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null || client == null) {
                throw new IllegalStateException("baseUrl and client are required");
            }
            return new Retrofit(this);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return service.getName() + "@" + baseUrl;
                        }
                    }
                    return invoke(method, args == null ? new Object[0] : args);
                });
    }

    private Object invoke(Method method, Object[] args) {
        Type returnType = method.getGenericReturnType();
        CallAdapter adapter = null;
        Type responseType = null;
        if (getRawType(returnType) == Call.class) {
            responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        } else {
            for (CallAdapter candidate : callAdapters) {
                responseType = candidate.responseType(returnType);
                if (responseType != null) {
                    adapter = candidate;
                    break;
                }
            }
            if (adapter == null) {
                throw new IllegalArgumentException("No way to return " + returnType + " from " + method);
            }
        }
        OkHttpCall<Object> call = new OkHttpCall<>(client, buildRequest(method, args), responseType, gson);
        return adapter == null ? call : adapter.adapt(call, returnType);
    }

    private Request buildRequest(Method method, Object[] args) {
        String httpMethod = null;
        String relativeUrl = "";
        boolean form = false;
        boolean addCommon = false;
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof GET) {
                httpMethod = "GET";
                relativeUrl = ((GET) annotation).value();
            } else if (annotation instanceof POST) {
                httpMethod = "POST";
                relativeUrl = ((POST) annotation).value();
            } else if (annotation instanceof FormUrlEncoded) {
                form = true;
            } else if (annotation instanceof AddCommonParam) {
                addCommon = true;
            }
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException("No @GET or @POST on " + method);
        }
        List<String[]> queries = new ArrayList<>();
        FormBody.Builder formBody = new FormBody.Builder();
        Object body = null;
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Only the parameter annotations tested here are read. Any other, including the @Field
            // that FormUrlEncoded's comment relies on, is skipped without error in this stub, so
            // that argument never reaches the request, while the real library adds each @Field
            // argument to the form.
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Url) {
                    relativeUrl = String.valueOf(arg);
                } else if (annotation instanceof Query) {
                    if (arg != null) {
                        queries.add(new String[]{((Query) annotation).value(), String.valueOf(arg)});
                    }
                } else if (annotation instanceof QueryMap) {
                    if (arg != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                            if (entry.getValue() != null) {
                                queries.add(new String[]{String.valueOf(entry.getKey()), String.valueOf(entry.getValue())});
                            }
                        }
                    }
                } else if (annotation instanceof FieldMap) {
                    if (arg != null) {
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                            if (entry.getValue() != null) {
                                formBody.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                            }
                        }
                    }
                } else if (annotation instanceof Body) {
                    body = arg;
                } else if (annotation instanceof AddCommonParam) {
                    addCommon = Boolean.TRUE.equals(arg);
                }
            }
        }
        HttpUrl resolved = baseUrl.resolve(relativeUrl);
        if (resolved == null) {
            throw new IllegalArgumentException("Bad URL " + relativeUrl + " for base " + baseUrl);
        }
        HttpUrl.Builder urlBuilder = resolved.newBuilder();
        for (String[] query : queries) {
            urlBuilder.addQueryParameter(query[0], query[1]);
        }
        String url = urlBuilder.build().toString();
        if (addCommon && commonParams != null) {
            url = commonParams.addTo(url);
        }
        RequestBody requestBody = null;
        if ("POST".equals(httpMethod)) {
            if (form) {
                requestBody = formBody.build();
            } else if (body != null) {
                requestBody = RequestBody.create(JSON, gson.toJson(body));
            } else {
                requestBody = RequestBody.create(null, new byte[0]);
            }
        }
        return new Request.Builder().url(url).method(httpMethod, requestBody).build();
    }

    /** The class of a type: String for String, List for List<String>. */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }
}
