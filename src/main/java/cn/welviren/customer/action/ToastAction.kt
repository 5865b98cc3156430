/*
 * Three toast overloads whose default bodies do nothing.
 */
package cn.welviren.customer.action

interface ToastAction {

    fun toast(id: Int)
    {
    }

    fun toast(text: CharSequence)
    {
    }

    fun toast(obj: Any?)
    {
    }

}
