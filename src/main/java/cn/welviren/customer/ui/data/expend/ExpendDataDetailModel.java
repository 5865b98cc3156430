/*
 * Adds nothing to BaseModel; instances only carry its inherited string tag.
 */
package cn.welviren.customer.ui.data.expend;

import cn.welviren.customer.util.BaseModel;

public class ExpendDataDetailModel extends BaseModel
{
}
