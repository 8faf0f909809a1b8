/*
 * Exposes payment repository checks to Java callers as static methods that answer through a
 * callback. Each method launches a coroutine on the main dispatcher, runs the repository call on
 * the IO dispatcher, and then passes the result to the consumer back on the main dispatcher. Any
 * exception is reported to the consumer as null or false rather than thrown.
 */
package app.bridge2

import app.remote.PaymentRepository
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PaymentBridge {
    /**
     * SupervisorJob keeps one failed launch from cancelling the shared scope, so later calls still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun checkVipPaymentAmount(consumer: Consumer<Double?>) {
        scope.launch {
            try {
                val amount = withContext(Dispatchers.IO) { PaymentRepository.checkVipPaymentAmount() }
                consumer.accept(amount)
            } catch (ignored: Exception) {
                consumer.accept(null)
            }
        }
    }

    @JvmStatic
    fun checkVoicePaymentStatus(voiceId: Int, consumer: Consumer<Boolean>) {
        scope.launch {
            try {
                val ok = withContext(Dispatchers.IO) { PaymentRepository.checkVoicePayment(voiceId) }
                consumer.accept(ok)
            } catch (ignored: Exception) {
                // A failed check reaches the caller as false, the same value as an unpaid voice.
                consumer.accept(false)
            }
        }
    }

    @JvmStatic
    fun saveVoicePaymentRecord(voiceId: Int, consumer: Consumer<Boolean>) {
        scope.launch {
            try {
                val ok = withContext(Dispatchers.IO) { PaymentRepository.saveVoicePayment(voiceId) }
                consumer.accept(ok)
            } catch (ignored: Exception) {
                consumer.accept(false)
            }
        }
    }
}
