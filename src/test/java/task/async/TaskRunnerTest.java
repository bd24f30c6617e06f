package task.async;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A batch keeps its tasks until it starts, however long that takes (saving a pushed message runs this way). */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void tasksAddedBeforeACollectionStillRun() throws Exception {
        CountDownLatch ran = new CountDownLatch(2);
        TaskRunner.TaskBatch batch = TaskRunner.with(null).task(() -> {
            ran.countDown();
            return 0;
        });
        ObjectTask.ObjectTaskBuilder objects = ObjectTask.newBuilder(null).addTask(() -> {
            ran.countDown();
            return null;
        });
        System.gc();
        batch.start();
        objects.start();
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }
}
