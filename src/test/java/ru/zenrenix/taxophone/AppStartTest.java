package ru.zenrenix.taxophone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.zenrenix.taxophone.ui.news.NewsListWrapperView;

/** The README's start: the launcher shows the stand-in's news, and prints the rows that the screen holds. */
public class AppStartTest extends StandInTest {

    @Test
    public void launcherShowsNewsFromTheApi() throws Exception {
        server.addNews("New tariff", "Comfort class from 99 roubles");
        server.addNews("Airport transfers", "Book a car a day ahead");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = ((NewsListWrapperView) activity.findViewById(R.id.news_list)).recyclerView;
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.news_title);
            TextView date = list.getChildAt(i).findViewById(R.id.news_date);
            System.out.println("news row " + i + ": " + title.getText() + " | " + date.getText());
        }
        assertEquals("Airport transfers", ((TextView) list.getChildAt(1).findViewById(R.id.news_title)).getText().toString());
    }
}
