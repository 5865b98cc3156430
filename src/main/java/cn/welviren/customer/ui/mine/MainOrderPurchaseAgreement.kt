/*
 * Activity that shows purchase agreement text, with a title back arrow that finishes it. The
 * two-argument obtain nests the text under "agreementData" inside a bundle extra named "orderBun",
 * and init reads it back from there. The one-argument obtain sends no bundle, so the text view
 * keeps its layout content.
 */
package cn.welviren.customer.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView

class  MainOrderPurchaseAgreement :BaseActivityWrapperStandard(){
    companion object{
        fun obtain(context: Context): Intent = Intent(context,MainOrderPurchaseAgreement::class.java)

        fun obtain(context: Context,content:String): Intent  {
            val intent = Intent(context,MainOrderPurchaseAgreement::class.java)
            val bundle = Bundle()
            bundle.putString("agreementData",content)
            return intent.putExtra("orderBun", bundle)
        }
    }
    /**
     * Holds the displayed agreement text and starts as the same placeholder used for empty
     * content.
     */
    var  str="暂无协议"
    override fun layoutResId(): Int  =R.layout.activity_main_order_purchase_agreement
    override   fun   init(){
        findViewById<CSStandardBlockTitle>(R.id.my_main_order_agreement_title).leftImage()?.setOnClickListener {
            finish()
        }

        intent.getBundleExtra("orderBun")?.let {
            // toString turns a null value into a string, so str is never null after this line.
            str = it.getString("agreementData").toString()
            // Empty content shows the placeholder; any other value is shown unchanged.
            if (str.isEmpty()){
                findViewById<CSTextView>(R.id.tv_main_order_agreement_info).text ="暂无协议"
            }else{
                findViewById<CSTextView>(R.id.tv_main_order_agreement_info).text = str
            }
        }

    }
}
