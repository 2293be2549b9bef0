package callback;

public interface InitListener {
    void onSuccess();

    void onFailure(Exception error);
}
