/*
 * Runs queued tasks one at a time, in the order they were added, and posts each start to a
 * main-thread handler. refreshTaskQueue moves the head of the list from pending to running. When a
 * task starts, a refresh is scheduled for after the timeout, so a running head that never
 * completes is cancelled and dropped. completeTask clears pending handler work, may drop the rest
 * of the task's group, and removes the task, after which the next head starts. Access to the queue
 * is guarded by the list's own lock.
 */
package com.selvinor.adeasy.utils

import android.os.Handler
import android.os.Looper
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.inner.handler.ActivityAdHandler

class TaskConsole<T : TaskConsole.Task> @JvmOverloads constructor(private var timeoutMillis: Long = 10000) {

    companion object {
        private val LOG: ADEasyLog = ADEasyLog.create(ADEasyLog.TYPE_SYS_TASK_CONSOLE)

        /**
         * Read once when the class loads, from the number of entries in the app ad config, and
         * used as the limit for any group that setGroupLimit was not called for.
         */
        private val maxGroupSize = AdConfig.getAdConfig().adAppConfigMap.size
    }

    private val timeout: Long
        get() = timeoutMillis


    val handler: Handler = Handler(Looper.getMainLooper())

    private val taskQueue: MutableList<T> = mutableListOf()

    private val groupLimits: MutableMap<String, Int> = mutableMapOf()

    private class TaskStarter(
        private val task: Task,
        private val console: TaskConsole<*>
    ) : Runnable {
        override fun run() {
            // Scheduled before execute, so the later refresh can cancel this task if completeTask
            // never arrives for it.
            console.handler.postDelayed({
                console.refreshTaskQueue()
            }, console.timeout)
            task.execute()
        }
    }

    fun clearTasks() {
        synchronized(taskQueue) {
            taskQueue.clear()
            // Removes every callback and message on this handler, both pending task starts and
            // timeout refreshes.
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun addTask(task: T) {
        synchronized(taskQueue) {
            // Tasks are matched by id, so a task whose id is already queued is ignored, but the
            // refresh below still runs.
            if (!containsTask(task)) {
                taskQueue.add(task)
                log("[addTask]:${task.group},${task.id}")
            } else {
                log("[addTask-out]:${task.group},${task.id}")
            }
            refreshTaskQueue()
        }
    }

    fun completeTask(tag: String) {
        log("[complete]:$tag")
        synchronized(taskQueue) {
            findTask(tag)?.let {
                // Drops the pending timeout refresh of the running task; the refresh that
                // removeTask calls then starts the next head.
                handler.removeCallbacksAndMessages(null)
                it.state = Task.STATE_COMPLETED

                // Once the group size reported by ActivityAdHandler reaches the limit, remaining
                // queued tasks of that group are dropped before the next task starts.
                val limit = groupLimits[it.group] ?: maxGroupSize
                val size = ActivityAdHandler.countAllAds(it.group)
                // Example: with a limit of 3, if countAllAds returns 3, every queued task of that
                // group is removed, this one included; removeTask then finds nothing to remove and
                // only refreshes.
                if (size >= limit) {
                    log("[complete][removeTaskByGroup]:size:$size,group:${it.group}")
                    removeTasksByGroup(it.group)
                }
                removeTask(it)
            }
        }
    }

    fun setGroupLimit(group: String, limit: Int) {
        groupLimits[group] = limit
    }

    fun findTask(id: String): T? {
        return taskQueue.find { it.id == id }
    }

    fun containsTask(task: T): Boolean {
        return findTask(task.id) != null
    }

    fun refreshTaskQueue() {
        synchronized(taskQueue) {
            log("[refreshTaskQueue]:size=${taskQueue.size}")
            if (taskQueue.isNotEmpty()) {
                val task = taskQueue.first()
                // Only the head is examined; tasks behind it wait until it leaves the list.
                if (task.state == Task.STATE_PENDING) {
                    task.state = Task.STATE_RUNNING
                    task.startTime = System.currentTimeMillis()
                    handler.post(TaskStarter(task, this))
                } else if (task.state == Task.STATE_RUNNING) {
                    // Example: a task started at 1000 with a timeout of 10000, refreshed at 11005,
                    // shows 10005 elapsed, so it is cancelled and removed, and the recursive call
                    // starts the next task; a refresh at or before 11000 leaves it running.
                    if (System.currentTimeMillis() - task.startTime > timeout) {
                        task.cancel()

                        taskQueue.remove(task)

                        refreshTaskQueue()
                    }
                }
            }
        }
    }

    fun removeTask(task: T) {
        log("[removeTask]:${task.group},${task.id}")
        synchronized(taskQueue) {
            taskQueue.remove(task)

            refreshTaskQueue()

        }
    }

    private fun log(content: String) {
        LOG.logInfo("[TaskConsole]:$content")
    }

    private fun removeTasksByGroup(group: String) {
        // Walks backwards so that each removal does not shift the indices still to be visited.
        for (i in taskQueue.size - 1 downTo 0) {
            if (taskQueue[i].group == group) {
                taskQueue.removeAt(i)
            }
        }
    }


    abstract class Task {

        companion object {
            const val STATE_PENDING = 0    // 等待

            const val STATE_RUNNING = 1    // 执行

            const val STATE_COMPLETED = 2  // 完成
        }

        /**
         * Changed only by the console: pending to running in refreshTaskQueue, and running to
         * completed in completeTask.
         */
        var state: Int = STATE_PENDING

        var startTime: Long = 0

        var id: String = ""

        var group: String = ""

        abstract fun execute()

        abstract fun cancel()
    }


}
