/*
 * Schedules one-off WorkManager jobs that wait for a network connection, and reports whether any
 * job under a given tag is still pending or active.
 */
package app.connect.util;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class WorkScheduler {

    /**
     * The work runs once, after the given delay. The tag is what isWorkRunning looks the work up
     * by.
     */
    public static void enqueueDelayedWork(Class workerClass, String tag, TimeUnit timeUnit, long timeUnitValue) {
        Constraints.Builder constraintBuilder = new Constraints.Builder();
        // The worker starts only after the delay has passed and a network is connected.
        constraintBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintBuilder.build();

        OneTimeWorkRequest.Builder builder;

        builder = new OneTimeWorkRequest.Builder(workerClass);
        builder.setInitialDelay(timeUnitValue, timeUnit);
        builder.setConstraints(constraints);
        builder.addTag(tag);

        OneTimeWorkRequest request = builder.build();

        WorkManager.getInstance().enqueue(request);
    }

    public static boolean isWorkRunning(String tag) {
        Future<List<WorkInfo>> statuses = WorkManager.getInstance().getWorkInfosByTag(tag);
        try {
            // Blocks the calling thread until WorkManager answers the query.
            List<WorkInfo> workStatus = statuses.get();
            boolean running = false;
            for (WorkInfo state : workStatus) {
                // True if any tagged job is running or enqueued; finished, failed, blocked or
                // cancelled jobs do not count, and no jobs at all gives false.
                running = running | state.getState() == WorkInfo.State.RUNNING | state.getState() == WorkInfo.State.ENQUEUED;
            }
            return running;
        } catch (ExecutionException e) {
            e.printStackTrace();
            // A failed or interrupted query is reported as not running.
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
