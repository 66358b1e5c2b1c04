package com.bytedance.ttgame.main.internal.net;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * A resource that comes only from the server: LOADING, then SUCCESS with the response body, or
 * ERROR with the error message. The call is made when asLiveData is first called and runs once
 * the returned LiveData is observed.
 */
public abstract class NetworkOnlyBoundResource<ResultType> {
    private MediatorLiveData<Resource<ResultType>> result;

    @NonNull
    public abstract LiveData<ApiResponse<ResultType>> createCall();

    public synchronized LiveData<Resource<ResultType>> asLiveData() {
        if (result == null) {
            result = new MediatorLiveData<>();
            BoundResources.publish(result, Resource.loading(null));
            LiveData<ApiResponse<ResultType>> apiResponse = createCall();
            result.addSource(apiResponse, response -> {
                result.removeSource(apiResponse);
                if (response.isSuccessful()) {
                    result.setValue(new Resource<>(Resource.Status.SUCCESS, response.body, null, response.logId));
                } else {
                    result.setValue(new Resource<>(Resource.Status.ERROR, null, response.errorMessage, response.logId));
                }
            });
        }
        return result;
    }
}
