@file:JvmName("HistoryDaoCoroutines")

package app.history

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable

/** Runs a DAO callable off the main thread; HistoryDaoImpl's suspend members end here. */
suspend fun <T> execute(callable: Callable<T>): T = withContext(Dispatchers.IO) { callable.call() }
