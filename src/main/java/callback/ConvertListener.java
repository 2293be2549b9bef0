package callback;

import java.io.File;

public interface ConvertListener {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
