/*
 * Returns a new template for a row type code: 1 HomeHeadTemplate, 2 CommunityTemplate, 3
 * VoteTemplate, 4 QuestionnaireTemplate, 5 ActivityTemplate, 6 NodataTemplate.
 */
package cn.edu.zalvedor.zhhlg.adapter.hometemplate;

public class HomeRecyclerFactory {
    public HomeRecyclerTemplate build(int type) {
        switch (type) {
            case 1:
                return new HomeHeadTemplate();
            case 2:
                return new CommunityTemplate();
            case 3:
                return new VoteTemplate();
            case 4:
                return new QuestionnaireTemplate();
            case 5:
                return new ActivityTemplate();
            case 6:
                return new NodataTemplate();
        }

        // Any other type code yields null, so callers must check the result before binding.
        return null;
    }
}
