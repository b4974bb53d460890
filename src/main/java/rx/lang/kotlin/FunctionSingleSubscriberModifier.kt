package rx.lang.kotlin

class FunctionSingleSubscriberModifier<T>(init: FunctionSingleSubscriber<T> = singleSubscriber()) {
    var subscriber = init
        private set

    fun onSuccess(onSuccessFunction: (T) -> Unit) {
        subscriber = subscriber.onSuccess(onSuccessFunction)
    }

    fun onError(onErrorFunction: (Throwable) -> Unit) {
        subscriber = subscriber.onError(onErrorFunction)
    }
}
