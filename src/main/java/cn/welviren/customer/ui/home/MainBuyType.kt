/*
 * Lists the product categories the purchase screen can show as tabs. Each category's typeName is
 * the label on its tab.
 */
package cn.welviren.customer.ui.home

/**
 * Description: 购买类型
 *
 */
enum class MainBuyType constructor(src: String) {

    MSHIPCARD("会籍卡"),        //0
    VALCARD("储值卡"),          //4
    COACH("私教"),              //1
    SWIMLSN("泳教"),            //2
    PACKLSN("课程包"),          //3
    OTHER("其他"),              //5

    COACLASS("私教课"),
    SWICLASS("泳教课");

    val typeName: String = src

}
