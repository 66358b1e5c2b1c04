package com.bytedance.ttgame.main.internal.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.concurrent.Executor;

/**
 * A resource kept in the local database and refreshed from the server: the database value is
 * loaded first; when shouldFetch says so, the server is asked (LOADING with the database value
 * meanwhile), a successful response is saved on the disk executor and the database value is
 * reloaded (SUCCESS); a failed one calls onFetchFailed and gives ERROR with the database value.
 * Without a fetch the database value is SUCCESS. Work starts when asLiveData is first called.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {
    private final Executor diskExecutor;
    private final Executor mainExecutor;
    private MediatorLiveData<Resource<ResultType>> result;

    public NetworkBoundResource(Executor diskExecutor, Executor mainExecutor) {
        this.diskExecutor = diskExecutor;
        this.mainExecutor = mainExecutor;
    }

    /** Stores a successful response; runs on the disk executor. */
    public abstract void saveCallResult(@NonNull RequestType item);

    public abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    public abstract LiveData<ResultType> loadFromDb();

    @NonNull
    public abstract LiveData<ApiResponse<RequestType>> createCall();

    /** Called on a failed fetch with the response body, null when there is none. */
    public void onFetchFailed(RequestType response) {
    }

    public synchronized LiveData<Resource<ResultType>> asLiveData() {
        if (result == null) {
            result = new MediatorLiveData<>();
            BoundResources.publish(result, Resource.loading(null));
            LiveData<ResultType> dbSource = loadFromDb();
            result.addSource(dbSource, data -> {
                result.removeSource(dbSource);
                if (shouldFetch(data)) {
                    fetchFromNetwork(dbSource);
                } else {
                    result.addSource(dbSource, newData -> result.setValue(Resource.success(newData)));
                }
            });
        }
        return result;
    }

    private void fetchFromNetwork(LiveData<ResultType> dbSource) {
        LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        result.addSource(dbSource, newData -> result.setValue(Resource.loading(newData)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response.isSuccessful()) {
                diskExecutor.execute(() -> {
                    saveCallResult(response.body);
                    mainExecutor.execute(() -> result.addSource(loadFromDb(), newData ->
                            result.setValue(new Resource<>(Resource.Status.SUCCESS, newData, null, response.logId))));
                });
            } else {
                onFetchFailed(response.body);
                result.addSource(dbSource, newData ->
                        result.setValue(new Resource<>(Resource.Status.ERROR, newData, response.errorMessage, response.logId)));
            }
        });
    }
}
