/*
 * Carries a wallet amount and a coin amount as nullable doubles defaulting to 0.0.
 */
package cn.welviren.customer.bean.mine

data class CoinExpiredBean(
        val wallet: Double? = 0.0,
        val coin: Double? = 0.0
)
