/*
 * Pairs a chat view with a presenter: the presenter takes input and keeps ChatObject entries, and
 * the view is told of insertions.
 */
package utils;

import java.util.ArrayList;

public interface ChatContract {

    interface View {

        void notifyAdapterObjectAdded(int positionInserted);

        void scrollChatDown();

    }

    interface Presenter {

        void attachView(View view);

        void sendInput(String input, String income);

        ArrayList<ChatObject> getChatObjects();

    }

}
